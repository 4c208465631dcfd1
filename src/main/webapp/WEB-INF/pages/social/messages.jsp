<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="messages">
<h1>与 ${myMessages.calleeNick} 的私信</h1>
<ul id="msgs"><c:forEach items="${myMessages.list}" var="m"><li>${m.nick}：${m.msgContent} <small>${m.postTime}</small></li></c:forEach></ul>
<p>第 ${myMessages.paginator.pageNum}/${myMessages.paginator.totalPages} 页，共 ${myMessages.totalCount} 条</p>
</body>
</html>
