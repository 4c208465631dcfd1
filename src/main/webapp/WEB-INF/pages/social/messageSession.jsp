<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="messageSession">
<ul id="sessions"><c:forEach items="${myMessageSession.list}" var="s"><li><a href="${webAddr}/myMessages?calleeId=${s.friendId}">${s.nick}</a>（${s.msgCount}）：${s.msgContent} <small>${s.postTime}</small></li></c:forEach></ul>
<p>第 ${myMessageSession.paginator.pageNum}/${myMessageSession.paginator.totalPages} 页，共 ${myMessageSession.totalCount} 个会话</p>
</body>
</html>
