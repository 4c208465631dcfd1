<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<div id="wxpage" data-last-id="${queryResult.lastDiagnoseId}">
<ul><c:forEach items="${queryResult.list}" var="d"><li data-id="${d.diagnoseId}"><c:out value="${d.userName}"/> ${d.time}: <c:out value="${d.content}"/>
	<ul><c:forEach items="${d.commentList}" var="r"><li>${r.commentContent}</li></c:forEach></ul></li></c:forEach></ul>
<p>第 ${queryResult.paginator.pageNum} / ${queryResult.paginator.totalPages} 页</p>
</div>
