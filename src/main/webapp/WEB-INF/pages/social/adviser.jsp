<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="adviser">
<h1>${profile.nick}</h1>
<p>关注 ${presence.followCount} · 粉丝 ${presence.fansCount} · 微博 ${presence.miniblogCount}</p>
<p>关系 ${pageStats.relationValue}<c:if test="${pageStats.fremark != null}"> · 备注 ${pageStats.fremark}</c:if> · 等级 ${pageStats.prestigeLevel}</p>
<ul><c:forEach items="${prestigeShow}" var="p"><li>${p.prestigeCaption}</li></c:forEach></ul>
<p>${queryResult.month}（${queryResult.firstDay} - ${queryResult.lastDay}）：日均微博 ${queryResult.miniblogCountPday}，本月微博 ${queryResult.miniblogCountMonth}，日均评论 ${queryResult.commentAccountPday}，本月评论 ${queryResult.commentAccountMonth}，本月新粉丝 ${queryResult.fansCountMonth}，精华 ${queryResult.eliteMiniblogMonth}，访谈 ${queryResult.joinTalkCount}</p>
<ul id="talks"><c:forEach items="${paginator.resultList}" var="t"><li>${t.title} ${t.startTime} - ${t.endTime}</li></c:forEach></ul>
</body>
</html>
