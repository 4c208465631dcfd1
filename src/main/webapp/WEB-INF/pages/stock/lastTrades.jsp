<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul><c:forEach items="${resultMap}" var="t"><li>${t.turnoverTime} ${t.uNick} ${t.serviceType} ${t.turnoverPrice} ${t.position} ${t.cj}</li></c:forEach></ul>
