<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="talk" data-talk-id="${talk.talkId}" data-user-type="${pageInfo.talkUserType}">
<h1><c:out value="${talk.talkTopicCaption}"/></h1>
<p><c:out value="${talk.talkTopicDescription}"/></p>
<p>${talk.talkTime} 浏览 <span id="pageView">${talk.pageView}</span> 提问 ${talk.questionNumber} 状态 ${talk.status}</p>
<h2>主持人</h2>
<p><a href="${hostInfo.webAddr}"><c:out value="${hostInfo.nick}"/></a> 粉丝 ${hostInfo.fansCount}</p>
<h2>嘉宾</h2>
<ul><c:forEach items="${guestInfoList}" var="g"><li><a href="${g.webAddr}"><c:out value="${g.nick}"/></a> 粉丝 ${g.fansCount}</li></c:forEach></ul>
<h2>访谈内容</h2>
<ul id="contents"><c:forEach items="${talkContentList}" var="t">
	<c:choose>
		<c:when test="${t.showType == 2}"><li>问 <c:out value="${t.question.nick}"/>: ${t.question.miniblogContent}
			<ul><c:forEach items="${t.answerList}" var="a"><li>答 <c:out value="${a.nick}"/>: ${a.miniblogContent}</li></c:forEach></ul></li></c:when>
		<c:otherwise><li><c:out value="${t.nick}"/>: ${t.miniblogContent} ${t.postTime}</li></c:otherwise>
	</c:choose>
</c:forEach></ul>
<h2>网友提问</h2>
<ul id="questions"><c:forEach items="${questionList}" var="q"><li data-id="${q.miniblogId}"><c:out value="${q.nick}"/>: ${q.miniblogContent}</li></c:forEach></ul>
<c:if test="${not empty lastTalkQuetionList}"><h2>精彩问题</h2>
<ul id="focusQuestions"><c:forEach items="${lastTalkQuetionList}" var="q"><li><c:out value="${q.nick}"/> → <c:out value="${q.guestNick}"/>: ${q.miniblogContent}</li></c:forEach></ul></c:if>
<c:if test="${not empty recommendAnswer}"><h2>推荐回答</h2><p><c:out value="${recommendAnswer.nick}"/>: ${recommendAnswer.miniblogContent}</p></c:if>
<h2>更多访谈</h2>
<ul><c:forEach items="${moreTalkList}" var="m"><li><a href="${m.webAddr}"><c:out value="${m.talkTopic}"/></a> ${m.time}</li></c:forEach></ul>
</body>
</html>
