<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="bindsns">
<h2>账号绑定</h2>
<p>新浪微博：<c:choose><c:when test="${bindResult.hasbindSina}">已绑定 <span class="sina">${bindResult.bindSina.snsUserId}</span>
	<a href="${webAddr}/setcancelbindsns">取消绑定</a></c:when>
	<c:otherwise>未绑定 <a href="${webAddr}/setexecbindsns">绑定</a></c:otherwise></c:choose></p>
<p>QQ：<c:choose><c:when test="${bindResult.hasbindQQ}">已绑定 <span class="qq">${bindResult.bindQQ.snsUserId}</span></c:when>
	<c:otherwise>未绑定 <a href="${webAddr}/setexecbindsnsQQ">绑定</a></c:otherwise></c:choose></p>
<p>人人网：<a href="${webAddr}/setexecbindsnsRR">绑定</a></p>
</body>
</html>
