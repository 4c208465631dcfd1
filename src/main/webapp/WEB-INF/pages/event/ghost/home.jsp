<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>马甲管理</title></head>
<body id="ghostHome">
<%@ include file="head.jspf" %>
<ul id="miniblogs"><c:forEach items="${queryResult.list}" var="m"><li data-id="${m.miniblogId}"><a href="${m.webAddress}"><c:out value="${m.nick}"/></a>: ${m.miniblogContent} ${m.postTime}</li></c:forEach></ul>
</body>
</html>
