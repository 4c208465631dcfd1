<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="indexHome">
<p><a href="${webAddr}/regist">注册</a></p>
<h2>比赛</h2>
<ul><c:forEach items="${resMap.vszList}" var="z"><li><a href="${z.vstockZoneUrl}">${z.vstockZoneName}</a></li></c:forEach></ul>
<h2>热门股票</h2>
<ul><c:forEach items="${resMap.hspList}" var="s"><li><a href="${webAddr}/${s.stockCode}">${s.stockName}</a></li></c:forEach></ul>
<h2>活动</h2>
<ul><c:forEach items="${resMap.promoInfoList}" var="p"><li><a href="${p.linkUrl}">${p.title}</a></li></c:forEach></ul>
<h2>合作机构</h2>
<ul><c:forEach items="${resMap.promoCoorpList}" var="p"><li><a href="${p.linkUrl}">${p.name}</a></li></c:forEach></ul>
<h2>友情链接</h2>
<ul><c:forEach items="${resMap.promoFriendList}" var="p"><li><a href="${p.linkUrl}">${p.linkCaption}</a></li></c:forEach></ul>
</body>
</html>
