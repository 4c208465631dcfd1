<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="facePage">
<c:if test="${not empty facePath}"><img src="${facePath}"> <span class="facePath">${facePath}</span></c:if>
<form action="faceImage" method="post" enctype="multipart/form-data">
	<input type="file" name="faceImage"> <button>上传</button>
</form>
</body>
</html>
