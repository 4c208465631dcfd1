<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul id="discuss" data-last="${queryResult.lastMiniblogId}"><c:forEach items="${queryResult.list}" var="m"><li>${m.nick}：${m.miniblogContent}</li></c:forEach></ul>
<p>第 ${queryResult.paginator.pageNum}/${queryResult.paginator.totalPages} 页，共 ${queryResult.paginator.totalCount} 条</p>
