<%@ page contentType="text/plain;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><c:forEach items="${mbFollows}" var="u">${u.userId};${u.nick};${u.link}
</c:forEach>