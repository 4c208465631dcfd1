<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>回答</title></head>
<body id="answer">
<form action="${talkWebAddr}/userAsk" method="post">
	<input type="hidden" name="talkId" value="${param.talkId}"> <input type="hidden" name="destUserId" value="${param.destUserId}">
	<textarea name="miniblogContent"></textarea> <button>回答</button>
</form>
</body>
</html>
