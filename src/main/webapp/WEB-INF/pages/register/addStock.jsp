<%@ page contentType="text/plain;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:choose><c:when test="${not empty addStockInfo}">${addStockInfo.stockCode};${addStockInfo.stockName};${addStockInfo.urlCode};${addStockInfo.newPric};${addStockInfo.zf};${addStockInfo.zd}</c:when><c:otherwise>${ajaxMessage}</c:otherwise></c:choose>
