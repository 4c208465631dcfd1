<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="topic">
<c:if test="${errorMessage != null}"><p id="error">${errorMessage}</p></c:if>
<c:if test="${topicInfo != null}">
<h1>#${topicInfo.topicCaption}#</h1>
<p>${topicInfo.createrNickName} 发起于 ${topicInfo.createTime}，浏览 ${topicInfo.pageView}，参与 ${topicInfo.enlistCount}</p>
<p id="comment">${topicInfo.comment}</p>
<p id="weibo">${topicWeibo.nick}：${topicWeibo.miniblogContent}</p>
</c:if>
<h2>热门话题</h2>
<ul id="hot"><c:forEach items="${hotTopicList}" var="t"><li><a href="${t.href}">${t.topicCaption}</a> ${t.createrNickName}</li></c:forEach></ul>
</body>
</html>
