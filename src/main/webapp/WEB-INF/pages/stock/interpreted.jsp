<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="interpreted">
<ul><c:forEach items="${paginator.resultList}" var="m"><li id="m${m.miniblogId}"><a href="${webAddr}/market/?uid=${m.userId}">${m.nick}</a>：${m.miniblogContent} <span>${m.postTime}</span></li></c:forEach></ul>
<p>第 ${paginator.pageNum} / ${paginator.totalPages} 页
<c:forEach begin="1" end="${paginator.totalPages}" var="p"> <a href="?page=${p}${pageStats.uid > 0 ? '&uid='.concat(pageStats.uid) : ''}">${p}</a></c:forEach></p>
<h2>最近来访</h2>
<ul><c:forEach items="${pageStats.recentUsers}" var="u"><li>${u.nick}</li></c:forEach></ul>
</body>
</html>
