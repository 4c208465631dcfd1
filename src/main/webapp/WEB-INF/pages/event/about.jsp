<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%-- 关于我们、反馈、声望说明、合同、帮助、招聘：静态说明页，标题等来自 seoInfo --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title><meta name="keywords" content="${seoInfo.keywords}"><meta name="description" content="${seoInfo.description}"></head>
<body id="about">
<ul>
	<li><a href="${webAddr}/aboutus">关于我们</a></li>
	<li><a href="${webAddr}/aboutprestige">声望说明</a></li>
	<li><a href="${webAddr}/contract">服务条款</a></li>
	<li><a href="${webAddr}/help">帮助</a></li>
	<li><a href="${webAddr}/jobs">招聘</a></li>
	<li><a href="${webAddr}/feedback">意见反馈</a></li>
	<li><a href="${webAddr}/flink">友情链接</a></li>
	<li><a href="${webAddr}/allStocks">所有股票</a></li>
</ul>
<h1>${seoInfo.title}</h1>
<p>${seoInfo.description}</p>
</body>
</html>
