<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul><c:forEach items="${queryResult.list}" var="m"><li id="m${m.miniblogId}">${m.nick}：${m.miniblogContent} <span>${m.postTime}</span></li></c:forEach></ul>
