<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul><c:forEach items="${resultMap}" var="s"><li><a href="${s.uri}">${s.nick}</a> ${s.stockName}(${s.stockCode}) ${s.zf} ${s.issueTime}<c:if test="${s.newAdd == 1}"> 最新</c:if></li></c:forEach></ul>
