<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="flink">
<h2>合作机构</h2>
<ul id="coorps"><c:forEach items="${resMap.promoCoorpList}" var="p"><li><a href="${p.linkUrl}"><c:out value="${p.name}"/></a></li></c:forEach></ul>
<h2>友情链接</h2>
<ul id="friends"><c:forEach items="${resMap.promoFriendList}" var="p"><li><a href="${p.linkUrl}"><c:out value="${p.linkCaption}"/></a></li></c:forEach></ul>
</body>
</html>
