<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>马甲管理</title></head>
<body id="ghostMsglist">
<%@ include file="head.jspf" %>
<ul id="sessions"><c:forEach items="${myMessageSession.list}" var="s"><li><c:out value="${s.origNick}"/> ↔ <c:out value="${s.destNick}"/> (${s.msgCount}): <c:out value="${s.msgContent}"/> ${s.postTime}</li></c:forEach></ul>
<p>第 ${myMessageSession.paginator.pageNum} / ${myMessageSession.paginator.totalPages} 页</p>
</body>
</html>
