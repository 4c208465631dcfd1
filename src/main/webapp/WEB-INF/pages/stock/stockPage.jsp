<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="stockPage">
<c:set var="q" value="${resMap.quote.crh}" />
<h1>${q.stockName} ${q.marketType}${q.stockCode}</h1>
<p class="quote">最新 ${q.newPrice} 涨跌 ${q.zd} 涨跌幅 ${q.zf} 今开 ${q.open} 昨收 ${q.close} 最高 ${q.maxPrice} 最低 ${q.minPrice}
 成交量 ${q.total} 成交额 ${q.totalAmount} 换手率 ${q.turnover} 市值 ${q.marketValue} 市盈率 ${q.pe} (${q.time1})</p>
<p>自选股：${resMap.isMyStock}</p>
<p><a href="${webAddr}/${resMap.urlCode}/news/">相关资讯</a></p>
<ul><c:forEach items="${paginator.resultList}" var="m"><li id="m${m.miniblogId}"><a href="${m.webAddress}">${m.nick}</a>：${m.miniblogContent} <span>${m.postTime}</span></li></c:forEach></ul>
<p>第 ${paginator.pageNum} / ${paginator.totalPages} 页
<c:forEach begin="1" end="${paginator.totalPages}" var="p"> <c:url var="u" value=""><c:param name="stockCode" value="${resMap.urlCode}" /><c:param name="pageNum" value="${p}" /><c:param name="total" value="${paginator.totalCount}" /><c:if test="${param.from != null}"><c:param name="from" value="${param.from}" /></c:if></c:url><a href="${u}">${p}</a></c:forEach></p>
</body>
</html>
