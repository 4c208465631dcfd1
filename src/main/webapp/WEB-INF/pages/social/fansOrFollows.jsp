<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="fansOrFollows">
<h1>${pageStats.webTitle}</h1>
<c:if test="${pageStats.isTag}"><p>${pageStats.tagTitle}</p></c:if>
<ul id="users"><c:forEach items="${paginator.resultList}" var="u"><li><a href="${u.webAddress}">${u.nick}</a> 粉丝 ${u.fansCount} 关系 ${u.relationValue}<c:if test="${u.lastMblog != null}"> · ${u.lastMblog}</c:if></li></c:forEach></ul>
<p>第 ${paginator.pageNum}/${paginator.totalPages} 页，共 ${paginator.totalCount} 人</p>
</body>
</html>
