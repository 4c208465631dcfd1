/*
 * Spring calls setApplicationContext when it creates this component, and the context goes into a
 * static field so the static getBean can look beans up by name from code outside the container.
 * getBean throws NullPointerException if it is called before that happens.
 */
package com.raldalin.sns.util.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有 Spring 容器，供非 Spring 管理的代码按名取 bean
 */
@Component("crhSpringContext")
public class SpringContext implements ApplicationContextAware {

	private static ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static Object getBean(String name) {
		return context.getBean(name);
	}
}
