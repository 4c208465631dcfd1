<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul><c:forEach items="${spjList}" var="s"><li class="stock">${s.marketType}${s.stockCode} ${s.stockName} ${s.stockPhonetic}</li></c:forEach><c:forEach items="${upjList}" var="u"><li class="user">${u.userId} ${u.nick}</li></c:forEach></ul>
