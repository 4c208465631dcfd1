<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="realdata">
<p><a href="${queryResult.bigsunAddr}">实盘</a> ${queryResult.domain}</p>
<h2>活跃用户</h2>
<ul id="activeUsers"><c:forEach items="${queryResult.activeUsers}" var="u"><li><a href="${u.webAddress}"><c:out value="${u.nick}"/></a></li></c:forEach></ul>
</body>
</html>
