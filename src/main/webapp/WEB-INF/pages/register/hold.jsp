<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="hold">
<form action="${webAddr}/apply" method="post">
	<input name="match"> <input name="host"> <input name="co"> <input name="name"> <input name="phone">
	<input name="email"> <input name="qq"> <textarea name="desc"></textarea> <button>申请</button>
</form>
</body>
</html>
