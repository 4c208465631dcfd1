<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="userSearch">
<form action="${webAddr}/search_user"><input name="keyWords" value="${keyWords}"><button>搜索用户</button></form>
<p>共 ${totalRecordNum} 人</p>
<ul><c:forEach items="${searchResultList}" var="u"><li><a href="${u.webAddress}">${u.nick}</a> 粉丝 ${u.fansCount} 关注 ${u.followed}</li></c:forEach></ul>
<c:if test="${paginator != null}"><c:forEach begin="1" end="${paginator.totalPages}" var="p"> <c:url var="u" value="/search_user"><c:param name="keyWords" value="${keyWords}" /><c:param name="pageNum" value="${p}" /></c:url><a href="${u}">${p}</a></c:forEach></c:if>
</body>
</html>
