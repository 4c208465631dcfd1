<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="allStocks">
<h2>最新交易</h2>
<ul id="turnovers"><c:forEach items="${resMap.turnoverList}" var="t"><li><a href="${t.userWebAddress}"><c:out value="${t.subuNick}"/></a> <span>${t.serviceType}</span> <a href="${webAddr}/${t.code}">${t.stockName}(${t.stockCode})</a> ${t.subtTime}</li></c:forEach></ul>
<h2>所有股票</h2>
<%-- StockProfileService.loadAllStock 生成的静态片段 --%>
<c:catch><jsp:include page="/templates/html/allStocksInclude.html" /></c:catch>
</body>
</html>
