<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="award">
<h2>领取奖品</h2>
<p>状态 <span class="readFlag">${awardResult.readFlag}</span></p>
<c:if test="${awardResult.readFlag == 0}">
<p class="notifybar">${awardResult.notifybar}</p>
<img src="${awardResult.avatarAddr}">
<form action="${webAddr}/setawardSaveInfo" method="post">
	<input type="hidden" name="awardId" value="${awardResult.awardId}">
	签名 <input name="awardUProfile.userComment" value="${awardResult.userComment}"><br>
	姓名 <input name="awardUProfile.name" value="${awardResult.name}"><br>
	手机 <input name="awardUProfile.contactMphone" value="${awardResult.cmphone}"><br>
	地址 <input name="awardUProfile.address" value="${awardResult.address}"><br>
	邮编 <input name="awardUProfile.postCode" value="${awardResult.postCode}"><br>
	QQ <input name="awardUProfile.qq" value="${awardResult.qq}"><br>
	<button>提交</button>
</form>
<form action="${webAddr}/setawardMiniblog" method="post">
	<input type="hidden" name="awardId" value="${awardResult.awardId}">
	<p>${awardResult.broadcastMiniblog}</p> <button>广播</button>
</form>
</c:if>
<a href="${awardResult.webAddr}">我的主页</a>
</body>
</html>
