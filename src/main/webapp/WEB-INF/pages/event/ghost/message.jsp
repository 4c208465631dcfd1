<%@ page contentType="text/plain;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%-- 微信相关的 ajax：错误信息，或回复所在微博、新提问数 --%>
${queryResult.errorMsg}${queryResult.miniblogId}${queryResult.newsCount}
