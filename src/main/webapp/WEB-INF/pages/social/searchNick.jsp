<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul id="nicks"><c:forEach items="${spjList}" var="u"><li data-uid="${u.userId}">${u.nick}</li></c:forEach></ul>
