<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="newsDetail">
<c:set var="q" value="${resMap.quote.crh}" />
<p><a href="${webAddr}/${resMap.urlCode}/">${q.stockName}</a> 最新 ${q.newPrice} 涨跌幅 ${q.zf}</p>
<c:if test="${queryResult.blogMap != null}"><h1>${queryResult.blogMap.blogTopic}</h1></c:if>
<c:forEach items="${queryResult.list}" var="m"><div id="m${m.miniblogId}">${m.miniblogContent} <span>${m.postTime}</span></div></c:forEach>
<h2>评论</h2>
<ul><c:forEach items="${queryResult.commentsList}" var="c"><li>${c.nick}：${c.commentContent}</li></c:forEach></ul>
</body>
</html>
