<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="stockSearch">
<form action="${webAddr}/stockSearch"><input name="keyWords" value="${keyWords}"><button>搜索股票</button></form>
<p>共 ${totalRecordNum} 条</p>
<ul><c:forEach items="${searchResultList}" var="s"><li><a href="${webAddr}/${s.stockType == 0 ? s.marketType : ''}${s.stockCode}/">${s.stockName}(${s.stockCode})</a> 自选 ${s.optionalCount}</li></c:forEach></ul>
<c:if test="${paginator != null}"><c:forEach begin="1" end="${paginator.totalPages}" var="p"> <c:url var="u" value="/stockSearch"><c:param name="keyWords" value="${keyWords}" /><c:param name="pageNum" value="${p}" /><c:param name="totalRecordNum" value="${totalRecordNum}" /></c:url><a href="${u}">${p}</a></c:forEach></c:if>
</body>
</html>
