<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="myFace">
<h2>我的头像</h2>
<img class="icon180" src="${myFacePath.userIcon180Path}">
<img class="icon50" src="${myFacePath.userIcon50Path}">
<img class="icon30" src="${myFacePath.userIcon30Path}">
<form action="${uploadServiceAddr}" method="post" enctype="multipart/form-data">
	<input type="file" name="file"> <button>上传</button>
</form>
<form action="${webAddr}/setsaveMyFace" method="post">
	<input name="myFacePathStr" size="80"> <button>保存头像</button>
</form>
</body>
</html>
