<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul><c:forEach items="${searchResultList}" var="m"><li id="m${m.miniblogId}"><a href="${m.webAddress}">${m.nick}</a>：${m.miniblogContent} <span>${m.postTime}</span></li></c:forEach></ul>
<c:if test="${afterDocId != null}"><c:url var="u" value="/ajaxContentSearch"><c:param name="keyWords" value="${keyWords}" /><c:param name="afterDocId" value="${afterDocId}" /><c:param name="afterDocScore" value="${afterDocScore}" /><c:param name="isLastest" value="${isLastest}" /></c:url><a class="more" href="${u}">更多</a></c:if>
