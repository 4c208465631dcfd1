<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>马甲管理</title></head>
<body id="ghostList">
<%@ include file="head.jspf" %>
<form action="${webAddr}/ghostaddGhostUser" method="post"><input name="nick"> <button>新建木偶</button></form>
<ul id="puppets"><c:forEach items="${paginator.resultList}" var="u"><li data-id="${u.userId}"><a href="${webAddr}/${u.userId}?gType=g&amp;gUid=${u.userId}"><c:out value="${u.nick}"/></a> 粉丝 ${u.fansCount} <c:out value="${u.lastMblog}"/></li></c:forEach></ul>
<p>第 ${paginator.pageNum} / ${paginator.totalPages} 页</p>
</body>
</html>
