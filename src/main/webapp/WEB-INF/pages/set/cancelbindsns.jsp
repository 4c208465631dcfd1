<%@ page contentType="text/plain;charset=UTF-8" trimDirectiveWhitespaces="true" %>${bindResult.error.errorNo};${bindResult.error.errorInfo}
