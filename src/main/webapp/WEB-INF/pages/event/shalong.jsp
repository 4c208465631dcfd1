<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- 本站活动：点指迷津、专访、人气、漫谈、沙龙共用此页，各自只填 queryResult 中的一部分 --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="event">
<c:if test="${not empty queryResult.points}"><h2>点指迷津</h2>
<ul id="points"><c:forEach items="${queryResult.points}" var="p"><li><a href="${p.linkUrl}"><c:out value="${p.title}"/></a> <a href="${p.webAddress}"><c:out value="${p.nick}"/></a> ${p.postTime}</li></c:forEach></ul></c:if>
<c:if test="${not empty queryResult.talks}"><h2>热点专题</h2>
<ul id="talks"><c:forEach items="${queryResult.talks}" var="t"><li><a href="${t.webAddr}"><c:out value="${t.talkTopic}"/></a> ${t.time}</li></c:forEach></ul></c:if>
<c:if test="${not empty queryResult.nowTalk}"><h2>正在进行</h2>
<p id="nowTalk"><a href="${queryResult.nowTalk.linkUrl}"><c:out value="${queryResult.nowTalk.title}"/></a> <c:out value="${queryResult.nowTalk.nick}"/> ${queryResult.nowTalk.postTime}</p></c:if>
<c:if test="${not empty queryResult.interviews}"><h2>专访</h2>
<ul id="interviews"><c:forEach items="${queryResult.interviews}" var="i"><li><a href="${i.linkUrl}"><c:out value="${i.title}"/></a> <c:out value="${i.nick}"/> ${i.postTime}</li></c:forEach></ul></c:if>
<c:if test="${not empty queryResult.moreInterviews.content}"><h2>历史专访</h2>
<ul id="moreInterviews"><c:forEach items="${queryResult.moreInterviews.content}" var="i"><li><a href="${i.linkUrl}"><c:out value="${i.title}"/></a> ${i.postTime}</li></c:forEach></ul>
<p>第 ${queryResult.moreInterviews.paginator.pageNum} / ${queryResult.moreInterviews.paginator.totalPages} 页</p></c:if>
<c:if test="${not empty queryResult.guests}"><h2>嘉宾</h2>
<ul id="guests"><c:forEach items="${queryResult.guests}" var="g"><li><a href="${g.webAddress}"><c:out value="${g.nick}"/></a></li></c:forEach></ul></c:if>
<c:if test="${not empty queryResult.activeUsers}"><h2>活跃用户</h2>
<ul id="activeUsers"><c:forEach items="${queryResult.activeUsers}" var="u"><li><a href="${u.webAddress}"><c:out value="${u.nick}"/></a></li></c:forEach></ul></c:if>
<c:if test="${not empty queryResult.salons}"><h2>沙龙</h2>
<ul id="salons"><c:forEach items="${queryResult.salons.salons}" var="s"><li><c:out value="${s.salonName}"/> ${s.time} <c:out value="${s.palace}"/></li></c:forEach></ul>
<p>第 ${queryResult.salons.paginator.pageNum} / ${queryResult.salons.paginator.totalPages} 页</p></c:if>
</body>
</html>
