<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="domain">
<h2>个性域名</h2>
<form action="${webAddr}/setsaveDomain" method="post">
	${webAddr}/<input name="userProfileSet.pdomain" value="${userProfileSet.pdomain}"> <button>保存</button>
</form>
</body>
</html>
