<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul id="hot"><c:forEach items="${hotTopicList}" var="t"><li><a href="${t.href}">${t.topicCaption}</a> ${t.createrNickName}</li></c:forEach></ul>
