<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="registStep5">
<form action="${webAddr}/enter" method="post">
	<ul><c:forEach items="${recommmendIndexPrestigeUsers}" var="u"><li><label><input type="checkbox" name="famous" value="${u.userId}" checked> ${u.userName}</label>：${u.userComment}</li></c:forEach></ul>
	<input type="hidden" name="redirectType" value="1"> <button>完成</button>
</form>
</body>
</html>
