<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title><meta name="keywords" content="${seoInfo.keywords}"></head>
<body id="clientDownload">
<h1>客户端下载</h1>
</body>
</html>
