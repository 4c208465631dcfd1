<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul id="latest"><c:forEach items="${resultList}" var="u"><li><a href="${u.webAddr}">${u.nick}</a> 关系 ${u.relationValue}</li></c:forEach></ul>
