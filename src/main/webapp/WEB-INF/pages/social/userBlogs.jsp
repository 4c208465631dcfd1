<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="userBlogs">
<h1>${profile.nick}</h1>
<p>关注 ${presence.followCount} · 粉丝 ${presence.fansCount} · 微博 ${presence.miniblogCount}</p>
<p>关系 ${pageStats.relationValue}<c:if test="${pageStats.fremark != null}"> · 备注 ${pageStats.fremark}</c:if> · 等级 ${pageStats.prestigeLevel}</p>
<ul><c:forEach items="${prestigeShow}" var="p"><li>${p.prestigeCaption}</li></c:forEach></ul>
<ul id="miniblogs"><c:forEach items="${paginator.resultList}" var="m"><li><a href="${m.webAddress}">${m.nick}</a>：<c:if test="${m.blogTopic != null}">[${m.blogTopic}] ${m.blogContent}</c:if>${m.miniblogContent} <small>${m.postTime} 评论 ${m.commentCount} 收藏 ${m.favCount}</small></li></c:forEach></ul>
<p>第 ${paginator.pageNum}/${paginator.totalPages} 页，共 ${paginator.totalCount} 条</p>
</body>
</html>
