<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="weixin">
<h2>活动</h2>
<ul id="promotions"><c:forEach items="${queryResult.promoInfoList}" var="p"><li><a href="${p.linkUrl}"><c:out value="${p.title}"/></a></li></c:forEach></ul>
<h2>热门股票</h2>
<c:if test="${queryResult.hotStockFlag}">
<ul id="hotStocks"><c:forEach items="${queryResult.hspList}" var="s"><li data-type="${s.stockType}"><a href="${webAddr}/${s.marketType}${s.stockCode}"><c:out value="${s.stockName}"/></a></li></c:forEach></ul></c:if>
</body>
</html>
