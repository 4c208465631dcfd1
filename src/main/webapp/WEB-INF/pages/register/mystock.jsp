<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="registStep3">
<h2>我的自选股</h2>
<ul id="myStocks"><c:forEach items="${myStocks}" var="s"><li>${s.stockName}（${s.stockCode}）最新价 ${s.newPric}，涨幅 ${s.zf}</li></c:forEach></ul>
<h2>推荐股票</h2>
<ul id="recommendStocks"><c:forEach items="${recommendStocks}" var="s"><li>${s.stockName}（${s.stockCode}）：${s.reason}</li></c:forEach></ul>
<a href="${webAddr}/active_mail">下一步</a>
</body>
</html>
