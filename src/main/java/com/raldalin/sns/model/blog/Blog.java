/*
 * Models a single microblog post as a Morphia entity in the "cairh_blog" collection, with each
 * field mapped to a snake_case document key by @Property. Identity rests on blogId: the key
 * overrides read and write it. equals, hashCode and toString use blogId, blogTopic and
 * blogContent, and leave source and url out. initMethod replaces nulls among those three fields
 * with zero or empty defaults.
 */
package com.raldalin.sns.model.blog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 单条微博
 * 
 */
@Entity(value = "cairh_blog", noClassnameStored = true)
public class Blog extends BaseEntity {

    @Property("blog_id")
    private Long                blogId;

    @Property("blog_topic")
    private String              blogTopic;

    @Property("blog_content")
    private String              blogContent;

    @Property("source") // qqminiblog(腾讯微博) sinaminiblog（新浪微博） 空则：本系统
    private String              source;

    //原网站的主题链接，只有source非空才有
    @Property("url")
    private String              url;

    /**
     * Leaves every field null; Morphia needs a no-argument constructor to build instances when
     * mapping documents.
     */
    public Blog() {
    }

    public Blog(Long blogId) {
        super();
        this.blogId = blogId;
    }

    public void setBlogId(Long value) {
        this.blogId = value;
    }

    public Long getBlogId() {
        return this.blogId;
    }

    public void setBlogTopic(String value) {
        this.blogTopic = value;
    }

    public String getBlogTopic() {
        return this.blogTopic;
    }

    public void setBlogContent(String value) {
        this.blogContent = value;
    }

    public String getBlogContent() {
        return this.blogContent;
    }

    @Override
    public String toString() {
        return (new ToStringBuilder(this)).append("BlogId", getBlogId())
                .append("BlogTopic", getBlogTopic()).append("BlogContent", getBlogContent())
                .toString();
    }

    @Override
    public int hashCode() {
        return (new HashCodeBuilder()).append(getBlogId()).append(getBlogTopic())
                .append(getBlogContent()).toHashCode();
    }

    /**
     * The instanceof test runs first, so null gives false. Two Blogs that differ only in source or
     * url compare equal, and hashCode uses the same three fields, so equal objects share a hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Blog))
            return false;
        if (this == obj)
            return true;
        Blog other = (Blog) obj;
        return (new EqualsBuilder()).append(getBlogId(), other.getBlogId())
                .append(getBlogTopic(), other.getBlogTopic())
                .append(getBlogContent(), other.getBlogContent()).isEquals();
    }

    /**
     * Each null among blogId, blogTopic and blogContent becomes 0L or an empty string, and
     * non-null values are left alone. For example, new Blog(7L) after this call has topic "" and
     * content "", so it then equals another Blog(7L) whose topic and content were set to "".
     * source and url stay null.
     */
    protected void initMethod() {
        if (blogId == null) {
            blogId = 0L;
        }

        if (blogTopic == null) {
            blogTopic = "";
        }

        if (blogContent == null) {
            blogContent = "";
        }
    }

    @Override
    public String getKeyName() {
        return "blogId";
    }

    @Override
    public Long getKeyValue() {
        return this.blogId;
    }

    @Override
    public void setKeyValue(Long id) {
        this.blogId = id;
    }

    @Override
    public boolean isIncrementId() {
        return true;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
