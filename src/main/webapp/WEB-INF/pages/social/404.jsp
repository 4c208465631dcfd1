<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" session="false" %><% response.setStatus(404); %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>404</title></head><body id="notFound"><p>页面不存在</p></body></html>
