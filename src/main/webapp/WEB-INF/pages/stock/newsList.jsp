<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="newsList">
<c:set var="q" value="${resMap.quote.crh}" />
<h1><a href="${webAddr}/${resMap.urlCode}/">${q.stockName} ${q.marketType}${q.stockCode}</a> 相关资讯</h1>
<p class="quote">最新 ${q.newPrice} 涨跌幅 ${q.zf}</p>
<ul><c:forEach items="${paginator.resultList}" var="m"><li id="m${m.miniblogId}"><a href="${webAddr}/newsDetail?stockCode=${resMap.urlCode}&miniblogId=${m.miniblogId}">${m.miniblogContent}</a> <span>${m.postTime}</span></li></c:forEach></ul>
<p>第 ${paginator.pageNum} / ${paginator.totalPages} 页
<c:forEach begin="1" end="${paginator.totalPages}" var="p"> <a href="?page=${p}">${p}</a></c:forEach></p>
</body>
</html>
