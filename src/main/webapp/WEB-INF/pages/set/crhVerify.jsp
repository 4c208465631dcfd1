<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="crhVerify">
<h2>申请认证</h2>
<p>${userProfileSet.nick}</p>
<form action="${webAddr}/setcommitVerifyInfo" method="post">
	姓名 <input name="name"><br>
	认证说明 <textarea name="statement"></textarea><br>
	邮箱 <input name="email"><br>
	手机 <input name="phone"><br>
	其它 <textarea name="other"></textarea><br>
	<button>提交</button>
</form>
</body>
</html>
