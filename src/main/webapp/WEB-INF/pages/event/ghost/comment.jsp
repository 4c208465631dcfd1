<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>马甲管理</title></head>
<body id="ghostComment">
<%@ include file="head.jspf" %>
<ul id="comments"><c:forEach items="${queryResult.commentList}" var="m"><li><a href="${m.commentWebAddress}"><c:out value="${m.commentNick}"/></a>: ${m.commentContent} → <c:out value="${m.miniblogNick}"/></li></c:forEach></ul>
</body>
</html>
