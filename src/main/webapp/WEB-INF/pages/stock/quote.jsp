<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul><c:forEach items="${queryResult.list}" var="s"><li id="${s.code}">${s.code} ${s.name} ${s.newPric} ${s.zf} ${s.prevClose}</li></c:forEach></ul>
