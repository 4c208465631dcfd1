<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="home">
<h1>${userProfile.nick}</h1>
<p>关注 ${userProfile.followCount} · 粉丝 ${userProfile.fansCount} · 微博 ${userProfile.miniblogCount} · 收藏 ${userProfile.favCount}</p>
<p><a href="${webAddr}/atme">@我的</a> <a href="${webAddr}/comment">评论</a> <a href="${webAddr}/favorite">收藏</a> <a href="${webAddr}/myMessageSession">私信</a></p>
<c:if test="${promotion != null}"><p><a href="${promotion.linkUrl}">${promotion.promotionName}</a></p></c:if>
</body>
</html>
