<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>马甲管理</title></head>
<body id="ghostWXList">
<%@ include file="head.jspf" %>
<%-- 微信提问列表由 ghostWXPage 分页取得 --%>
<form action="${webAddr}/ghostWXPage"><input name="stockCode"> <select name="stockMarketType"><option value="0"></option><option value="1">SH</option><option value="2">SZ</option></select>
<input name="userName"> <button>查询</button></form>
<p><a href="${webAddr}/ghostlogin1">登录微信</a></p>
</body>
</html>
