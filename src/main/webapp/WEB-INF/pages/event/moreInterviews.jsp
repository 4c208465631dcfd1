<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul id="moreInterviews"><c:forEach items="${queryResult.moreInterviews.content}" var="i"><li><a href="${i.linkUrl}"><c:out value="${i.title}"/></a> ${i.postTime}</li></c:forEach></ul>
<p>第 ${queryResult.moreInterviews.paginator.pageNum} / ${queryResult.moreInterviews.paginator.totalPages} 页</p>
