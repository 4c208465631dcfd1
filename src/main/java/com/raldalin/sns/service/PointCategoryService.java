/*
 * Seeds and serves the catalogue of point categories: each category pairs an activity with the
 * points it awards and two numeric limits, a daily one and a total one. The class is a Spring bean
 * whose generic operations come from BaseService and run through the DAO returned by getEntityDao.
 * When the bean starts, initPointCategories checks the store's record count and, only if it is
 * zero, calls the seeding method. That method builds and saves 42 records one at a time with fixed
 * ids 1 to 42, all at the top level under parent 0.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.PointCategoryDao;
import com.raldalin.sns.model.user.PointCategory;
import com.raldalin.sns.util.DateUtil;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component, so the container creates one instance, injects its DAO and
 * then runs the startup hook below.
 */
@Component
public class PointCategoryService extends BaseService<PointCategory> {
    @Autowired
    private PointCategoryDao pointCategoryDao;

    /**
     * BaseService routes its shared persistence operations through whatever this returns, so
     * changing the DAO here changes where every inherited call reads and writes.
     */
    @Override
    public EntityDao getEntityDao() {
        return pointCategoryDao;
    }

    /**
     * 启动时库中还没有积分分类就写入默认的一套
     */
    @PostConstruct
    public void initPointCategories() {
        // Seeding runs only when the store holds no categories at all. Once any record exists the
        // whole default set is skipped. So if an earlier run saved only some categories before
        // failing, the rest are not added on a later start and must be inserted by hand. Adding or
        // changing a default below likewise has no effect on a store that is already populated.
        if (pointCategoryDao.count() == 0)
            insertInitDataOfPointCategoryToMongoDB();
    }

    /**
     * Saves the default set of point categories (ids 1 to 42).
     */
    public void insertInitDataOfPointCategoryToMongoDB() {
        // Every record is built the same way: creation time, parent id, explicit id, points, daily
        // limit, total limit, caption and note, then a save. Each save is a separate call with no
        // surrounding transaction here, so a failure partway leaves the earlier records stored.
        // The first record is the signup reward: 50 points, total limit 1, daily limit 0.
        PointCategory pc1 = new PointCategory();
        // The clock is read once per record, so if the second boundary passes during seeding,
        // later records carry a slightly later creation time than earlier ones.
        pc1.setCreateTime(DateUtil.getIntSecondsNow());
        // Parent id 0 is used for every default record, so all 42 seed categories sit at the same
        // top level.
        pc1.setParentId(Long.valueOf(0));
        // Ids are assigned explicitly rather than generated. Other code may look categories up by
        // these fixed numbers, so renumbering a record could break those lookups.
        pc1.setId(Long.valueOf(1));
        pc1.setPoint(50);
        pc1.setDayLimit(0);
        pc1.setTotalLimit(1);
        pc1.setCategoryCaption("社区注册");
        pc1.setNote("完成注册，邮箱验证");
        pointCategoryDao.save(pc1);
        PointCategory pc2 = new PointCategory();
        pc2.setCreateTime(DateUtil.getIntSecondsNow());
        pc2.setParentId(Long.valueOf(0));
        pc2.setId(Long.valueOf(2));
        pc2.setPoint(100);
        pc2.setDayLimit(0);
        pc2.setTotalLimit(1);
        pc2.setCategoryCaption("参加模拟大赛");
        pc2.setNote("提供合规电话号码，参赛成功");
        pointCategoryDao.save(pc2);
        PointCategory pc3 = new PointCategory();
        pc3.setCreateTime(DateUtil.getIntSecondsNow());
        pc3.setParentId(Long.valueOf(0));
        pc3.setId(Long.valueOf(3));
        pc3.setPoint(10);
        pc3.setDayLimit(0);
        pc3.setTotalLimit(1);
        pc3.setCategoryCaption("上传头像");
        pc3.setNote("上传头像成功");
        pointCategoryDao.save(pc3);
        PointCategory pc4 = new PointCategory();
        pc4.setCreateTime(DateUtil.getIntSecondsNow());
        pc4.setParentId(Long.valueOf(0));
        pc4.setId(Long.valueOf(4));
        pc4.setPoint(6);
        pc4.setDayLimit(0);
        pc4.setTotalLimit(1);
        pc4.setCategoryCaption("增加自选股");
        pc4.setNote("添加了2只以上自选股");
        pointCategoryDao.save(pc4);
        PointCategory pc5 = new PointCategory();
        pc5.setCreateTime(DateUtil.getIntSecondsNow());
        pc5.setParentId(Long.valueOf(0));
        pc5.setId(Long.valueOf(5));
        pc5.setPoint(3);
        pc5.setDayLimit(0);
        pc5.setTotalLimit(1);
        pc5.setCategoryCaption("关注推荐用户");
        pc5.setNote("关注了社区或大赛推荐的用户");
        pointCategoryDao.save(pc5);
        PointCategory pc6 = new PointCategory();
        pc6.setCreateTime(DateUtil.getIntSecondsNow());
        pc6.setParentId(Long.valueOf(0));
        pc6.setId(Long.valueOf(6));
        pc6.setPoint(5);
        pc6.setDayLimit(0);
        pc6.setTotalLimit(1);
        pc6.setCategoryCaption("第一次发言");
        pc6.setNote("注册后第一次发布主帖");
        pointCategoryDao.save(pc6);
        // Ids 6 to 9 reward the first post, first comment, first repost and first endorsement
        // after registering, each 5 points with total limit 1, like ids 1 to 5.
        PointCategory pc7 = new PointCategory();
        pc7.setCreateTime(DateUtil.getIntSecondsNow());
        pc7.setParentId(Long.valueOf(0));
        pc7.setId(Long.valueOf(7));
        pc7.setPoint(5);
        pc7.setDayLimit(0);
        pc7.setTotalLimit(1);
        pc7.setCategoryCaption("第一次评论");
        pc7.setNote("注册后第一次发布评论");
        pointCategoryDao.save(pc7);
        PointCategory pc8 = new PointCategory();
        pc8.setCreateTime(DateUtil.getIntSecondsNow());
        pc8.setParentId(Long.valueOf(0));
        pc8.setId(Long.valueOf(8));
        pc8.setPoint(5);
        pc8.setDayLimit(0);
        pc8.setTotalLimit(1);
        pc8.setCategoryCaption("第一次转发");
        pc8.setNote("注册后第一次转发微博");
        pointCategoryDao.save(pc8);
        PointCategory pc9 = new PointCategory();
        pc9.setCreateTime(DateUtil.getIntSecondsNow());
        pc9.setParentId(Long.valueOf(0));
        pc9.setId(Long.valueOf(9));
        pc9.setPoint(5);
        pc9.setDayLimit(0);
        pc9.setTotalLimit(1);
        pc9.setCategoryCaption("第一次赞同");
        pc9.setNote("注册后第一次赞同别人");
        pointCategoryDao.save(pc9);
        // From id 10 the pattern changes: ids 10 to 17 reward repeated activity, such as posting
        // or being reposted. Each has a nonzero daily limit and total limit 0, the reverse of the
        // one-time records above.
        PointCategory pc10 = new PointCategory();
        pc10.setCreateTime(DateUtil.getIntSecondsNow());
        pc10.setParentId(Long.valueOf(0));
        pc10.setId(Long.valueOf(10));
        pc10.setPoint(2);
        pc10.setDayLimit(10);
        pc10.setTotalLimit(0);
        pc10.setCategoryCaption("发帖量");
        pc10.setNote("在社区发新贴");
        pointCategoryDao.save(pc10);
        PointCategory pc11 = new PointCategory();
        pc11.setCreateTime(DateUtil.getIntSecondsNow());
        pc11.setParentId(Long.valueOf(0));
        pc11.setId(Long.valueOf(11));
        pc11.setPoint(3);
        pc11.setDayLimit(7);
        pc11.setTotalLimit(0);
        pc11.setCategoryCaption("被转发量");
        pc11.setNote("发帖被别人转发");
        pointCategoryDao.save(pc11);
        PointCategory pc12 = new PointCategory();
        pc12.setCreateTime(DateUtil.getIntSecondsNow());
        pc12.setParentId(Long.valueOf(0));
        pc12.setId(Long.valueOf(12));
        pc12.setPoint(3);
        pc12.setDayLimit(7);
        pc12.setTotalLimit(0);
        pc12.setCategoryCaption("被评论量");
        pc12.setNote("发帖被评论");
        pointCategoryDao.save(pc12);
        // Id 13 uses daily limit 10 with 2 points, the same pairing as id 10. Ids 14 to 17 below
        // all share 1 point with daily limit 3.
        PointCategory pc13 = new PointCategory();
        pc13.setCreateTime(DateUtil.getIntSecondsNow());
        pc13.setParentId(Long.valueOf(0));
        pc13.setId(Long.valueOf(13));
        pc13.setPoint(2);
        pc13.setDayLimit(10);
        pc13.setTotalLimit(0);
        pc13.setCategoryCaption("话题参与人数");
        pc13.setNote("发布的话题另外用户参与量");
        pointCategoryDao.save(pc13);
        PointCategory pc14 = new PointCategory();
        pc14.setCreateTime(DateUtil.getIntSecondsNow());
        pc14.setParentId(Long.valueOf(0));
        pc14.setId(Long.valueOf(14));
        pc14.setPoint(1);
        pc14.setDayLimit(3);
        pc14.setTotalLimit(0);
        pc14.setCategoryCaption("关注对象数量");
        pc14.setNote("关注的对象的数量");
        pointCategoryDao.save(pc14);
        PointCategory pc15 = new PointCategory();
        pc15.setCreateTime(DateUtil.getIntSecondsNow());
        pc15.setParentId(Long.valueOf(0));
        pc15.setId(Long.valueOf(15));
        pc15.setPoint(1);
        pc15.setDayLimit(3);
        pc15.setTotalLimit(0);
        pc15.setCategoryCaption("赞同量");
        pc15.setNote("每日赞同别人内容的量");
        pointCategoryDao.save(pc15);
        PointCategory pc16 = new PointCategory();
        pc16.setCreateTime(DateUtil.getIntSecondsNow());
        pc16.setParentId(Long.valueOf(0));
        pc16.setId(Long.valueOf(16));
        pc16.setPoint(1);
        pc16.setDayLimit(3);
        pc16.setTotalLimit(0);
        pc16.setCategoryCaption("评论量");
        pc16.setNote("评论另外用户内容的数量");
        pointCategoryDao.save(pc16);
        PointCategory pc17 = new PointCategory();
        pc17.setCreateTime(DateUtil.getIntSecondsNow());
        pc17.setParentId(Long.valueOf(0));
        pc17.setId(Long.valueOf(17));
        pc17.setPoint(1);
        pc17.setDayLimit(3);
        pc17.setTotalLimit(0);
        pc17.setCategoryCaption("转发量");
        pc17.setNote("转发另外用户的内容的数量");
        pointCategoryDao.save(pc17);
        // Id 18 is one of only two records with a total limit above 1. Its note awards 30 points
        // at each of five follower thresholds (20, 50, 100, 500, 1000) and caps the sum at 150,
        // which equals point 30 times total limit 5.
        PointCategory pc18 = new PointCategory();
        pc18.setCreateTime(DateUtil.getIntSecondsNow());
        pc18.setParentId(Long.valueOf(0));
        pc18.setId(Long.valueOf(18));
        pc18.setPoint(30);
        pc18.setDayLimit(0);
        pc18.setTotalLimit(5);
        pc18.setCategoryCaption("粉丝数量");
        pc18.setNote("粉丝超过20、50、100、500、1000时各加30分，上限累计150分");
        pointCategoryDao.save(pc18);
        // Daily check-in: 1 point with daily limit 1, the smallest nonzero daily limit in the set.
        PointCategory pc19 = new PointCategory();
        pc19.setCreateTime(DateUtil.getIntSecondsNow());
        pc19.setParentId(Long.valueOf(0));
        pc19.setId(Long.valueOf(19));
        pc19.setPoint(1);
        pc19.setDayLimit(1);
        pc19.setTotalLimit(0);
        pc19.setCategoryCaption("上线打卡");
        pc19.setNote("每天打卡获得积分");
        pointCategoryDao.save(pc19);
        PointCategory pc20 = new PointCategory();
        pc20.setCreateTime(DateUtil.getIntSecondsNow());
        pc20.setParentId(Long.valueOf(0));
        pc20.setId(Long.valueOf(20));
        pc20.setPoint(3);
        pc20.setDayLimit(7);
        pc20.setTotalLimit(0);
        pc20.setCategoryCaption("博文赞同数");
        pc20.setNote("博文被别人赞同");
        pointCategoryDao.save(pc20);
        // Id 21, a post marked as featured, awards 100 points and has both limits at 0. Ids 23, 28
        // to 31 and 33 to 42 share this both-zero setting.
        PointCategory pc21 = new PointCategory();
        pc21.setCreateTime(DateUtil.getIntSecondsNow());
        pc21.setParentId(Long.valueOf(0));
        pc21.setId(Long.valueOf(21));
        pc21.setPoint(100);
        pc21.setDayLimit(0);
        pc21.setTotalLimit(0);
        pc21.setCategoryCaption("精华帖数量");
        pc21.setNote("发帖被添加精华");
        pointCategoryDao.save(pc21);
        // The note describes 1 point per hour online with at most 2 per day, which matches point 1
        // and daily limit 2 here.
        PointCategory pc22 = new PointCategory();
        pc22.setCreateTime(DateUtil.getIntSecondsNow());
        pc22.setParentId(Long.valueOf(0));
        pc22.setId(Long.valueOf(22));
        pc22.setPoint(1);
        pc22.setDayLimit(2);
        pc22.setTotalLimit(0);
        pc22.setCategoryCaption("每日在线时间");
        pc22.setNote("每日在线时间累积，1个小时1分，最高2分");
        pointCategoryDao.save(pc22);
        PointCategory pc23 = new PointCategory();
        pc23.setCreateTime(DateUtil.getIntSecondsNow());
        pc23.setParentId(Long.valueOf(0));
        pc23.setId(Long.valueOf(23));
        pc23.setPoint(200);
        pc23.setDayLimit(0);
        pc23.setTotalLimit(0);
        pc23.setCategoryCaption("威望值增加");
        pc23.setNote("威望值增加量");
        pointCategoryDao.save(pc23);
        // Ids 24 to 27 cover trading and account activity and carry larger daily limits than the
        // social records: 33, 25, 20 and 6, each with total limit 0.
        PointCategory pc24 = new PointCategory();
        pc24.setCreateTime(DateUtil.getIntSecondsNow());
        pc24.setParentId(Long.valueOf(0));
        pc24.setId(Long.valueOf(24));
        pc24.setPoint(3);
        pc24.setDayLimit(33);
        pc24.setTotalLimit(0);
        pc24.setCategoryCaption("每日保持交易");
        pc24.setNote("每日维持交易");
        pointCategoryDao.save(pc24);
        PointCategory pc25 = new PointCategory();
        pc25.setCreateTime(DateUtil.getIntSecondsNow());
        pc25.setParentId(Long.valueOf(0));
        pc25.setId(Long.valueOf(25));
        pc25.setPoint(2);
        pc25.setDayLimit(25);
        pc25.setTotalLimit(0);
        pc25.setCategoryCaption("分享买卖信息");
        pc25.setNote("打开账户信息分享开关");
        pointCategoryDao.save(pc25);
        PointCategory pc26 = new PointCategory();
        pc26.setCreateTime(DateUtil.getIntSecondsNow());
        pc26.setParentId(Long.valueOf(0));
        pc26.setId(Long.valueOf(26));
        pc26.setPoint(5);
        pc26.setDayLimit(20);
        pc26.setTotalLimit(0);
        pc26.setCategoryCaption("撰写交易理由");
        pc26.setNote("在账户页面撰写买卖股票交易理由");
        pointCategoryDao.save(pc26);
        // Id 28, inviting a friend who then enters, gives 10 points with both limits at 0. The
        // note ties the reward to the friend entering successfully.
        PointCategory pc27 = new PointCategory();
        pc27.setCreateTime(DateUtil.getIntSecondsNow());
        pc27.setParentId(Long.valueOf(0));
        pc27.setId(Long.valueOf(27));
        pc27.setPoint(5);
        pc27.setDayLimit(6);
        pc27.setTotalLimit(0);
        pc27.setCategoryCaption("参与线上访谈");
        pc27.setNote("访谈提问、评论");
        pointCategoryDao.save(pc27);
        PointCategory pc28 = new PointCategory();
        pc28.setCreateTime(DateUtil.getIntSecondsNow());
        pc28.setParentId(Long.valueOf(0));
        pc28.setId(Long.valueOf(28));
        pc28.setPoint(10);
        pc28.setDayLimit(0);
        pc28.setTotalLimit(0);
        pc28.setCategoryCaption("邀请好友");
        pc28.setNote("好友成功参赛");
        pointCategoryDao.save(pc28);
        PointCategory pc29 = new PointCategory();
        pc29.setCreateTime(DateUtil.getIntSecondsNow());
        pc29.setParentId(Long.valueOf(0));
        pc29.setId(Long.valueOf(29));
        pc29.setPoint(200);
        pc29.setDayLimit(0);
        pc29.setTotalLimit(0);
        pc29.setCategoryCaption("担任大赛访谈嘉宾");
        pc29.setNote("参与访谈节目，担任大赛访谈嘉宾");
        pointCategoryDao.save(pc29);
        // Ids 30 to 32 form a trio for trying, buying and recommending products, worth 20, 50 and
        // 30 points.
        PointCategory pc30 = new PointCategory();
        pc30.setCreateTime(DateUtil.getIntSecondsNow());
        pc30.setParentId(Long.valueOf(0));
        pc30.setId(Long.valueOf(30));
        pc30.setPoint(20);
        pc30.setDayLimit(0);
        pc30.setTotalLimit(0);
        pc30.setCategoryCaption("体验星河互联网产品");
        pc30.setNote("体验一种产品获20分");
        pointCategoryDao.save(pc30);
        PointCategory pc31 = new PointCategory();
        pc31.setCreateTime(DateUtil.getIntSecondsNow());
        pc31.setParentId(Long.valueOf(0));
        pc31.setId(Long.valueOf(31));
        pc31.setPoint(50);
        pc31.setDayLimit(0);
        pc31.setTotalLimit(0);
        pc31.setCategoryCaption("购买星河互联网产品");
        pc31.setNote("购买一种产品获50分");
        pointCategoryDao.save(pc31);
        // The recommend record sets total limit 10, the only total limit besides id 18 that is
        // above 1.
        PointCategory pc32 = new PointCategory();
        pc32.setCreateTime(DateUtil.getIntSecondsNow());
        pc32.setParentId(Long.valueOf(0));
        pc32.setId(Long.valueOf(32));
        pc32.setPoint(30);
        pc32.setDayLimit(0);
        pc32.setTotalLimit(10);
        pc32.setCategoryCaption("推荐星河互联网产品");
        pc32.setNote("推荐别人使用产品获30分");
        pointCategoryDao.save(pc32);
        PointCategory pc33 = new PointCategory();
        pc33.setCreateTime(DateUtil.getIntSecondsNow());
        pc33.setParentId(Long.valueOf(0));
        pc33.setId(Long.valueOf(33));
        pc33.setPoint(100);
        pc33.setDayLimit(0);
        pc33.setTotalLimit(0);
        pc33.setCategoryCaption("绑定微博");
        pc33.setNote("通过绑定的微博等分享指定信息");
        pointCategoryDao.save(pc33);
        PointCategory pc34 = new PointCategory();
        pc34.setCreateTime(DateUtil.getIntSecondsNow());
        pc34.setParentId(Long.valueOf(0));
        pc34.setId(Long.valueOf(34));
        pc34.setPoint(30);
        pc34.setDayLimit(0);
        pc34.setTotalLimit(0);
        pc34.setCategoryCaption("完成特定任务");
        pc34.setNote("参与营销互动活动");
        pointCategoryDao.save(pc34);
        // Ids 35 to 37 cover offline events: attending an investor salon or an investor school
        // session earns 200 points each, and speaking at a salon earns 500.
        PointCategory pc35 = new PointCategory();
        pc35.setCreateTime(DateUtil.getIntSecondsNow());
        pc35.setParentId(Long.valueOf(0));
        pc35.setId(Long.valueOf(35));
        pc35.setPoint(200);
        pc35.setDayLimit(0);
        pc35.setTotalLimit(0);
        pc35.setCategoryCaption("参与投资者沙龙");
        pc35.setNote("参加主办方/营业部组织的投资者沙龙");
        pointCategoryDao.save(pc35);
        PointCategory pc36 = new PointCategory();
        pc36.setCreateTime(DateUtil.getIntSecondsNow());
        pc36.setParentId(Long.valueOf(0));
        pc36.setId(Long.valueOf(36));
        pc36.setPoint(200);
        pc36.setDayLimit(0);
        pc36.setTotalLimit(0);
        pc36.setCategoryCaption("参与股民学校");
        pc36.setNote("参加营业部组织的股民学校活动");
        pointCategoryDao.save(pc36);
        PointCategory pc37 = new PointCategory();
        pc37.setCreateTime(DateUtil.getIntSecondsNow());
        pc37.setParentId(Long.valueOf(0));
        pc37.setId(Long.valueOf(37));
        pc37.setPoint(500);
        pc37.setDayLimit(0);
        pc37.setTotalLimit(0);
        pc37.setCategoryCaption("担任沙龙主讲嘉宾");
        pc37.setNote("担任线下沙龙主讲嘉宾");
        pointCategoryDao.save(pc37);
        PointCategory pc38 = new PointCategory();
        pc38.setCreateTime(DateUtil.getIntSecondsNow());
        pc38.setParentId(Long.valueOf(0));
        pc38.setId(Long.valueOf(38));
        pc38.setPoint(5);
        pc38.setDayLimit(0);
        pc38.setTotalLimit(0);
        pc38.setCategoryCaption("使用星河互联网产品");
        pc38.setNote("每天登陆");
        pointCategoryDao.save(pc38);
        // Id 39, inviting a friend to a salon or similar event, awards 50 points with both limits
        // at 0.
        PointCategory pc39 = new PointCategory();
        pc39.setCreateTime(DateUtil.getIntSecondsNow());
        pc39.setParentId(Long.valueOf(0));
        pc39.setId(Long.valueOf(39));
        pc39.setPoint(50);
        pc39.setDayLimit(0);
        pc39.setTotalLimit(0);
        pc39.setCategoryCaption("邀请好友参加沙龙");
        pc39.setNote("邀请好友参加线下沙龙等活动");
        pointCategoryDao.save(pc39);
        // Id 40, recommending a friend who opens an account, awards 1000 points.
        PointCategory pc40 = new PointCategory();
        pc40.setCreateTime(DateUtil.getIntSecondsNow());
        pc40.setParentId(Long.valueOf(0));
        pc40.setId(Long.valueOf(40));
        pc40.setPoint(1000);
        pc40.setDayLimit(0);
        pc40.setTotalLimit(0);
        pc40.setCategoryCaption("推荐好友开户");
        pc40.setNote("推荐好友开户");
        pointCategoryDao.save(pc40);
        // Id 41 awards 5000 points, the largest value in the set. Its note marks it as hidden
        // externally, as does id 42's.
        PointCategory pc41 = new PointCategory();
        pc41.setCreateTime(DateUtil.getIntSecondsNow());
        pc41.setParentId(Long.valueOf(0));
        pc41.setId(Long.valueOf(41));
        pc41.setPoint(5000);
        pc41.setDayLimit(0);
        pc41.setTotalLimit(0);
        pc41.setCategoryCaption("新开户");
        pc41.setNote("新开户（对外屏蔽）");
        pointCategoryDao.save(pc41);
        // Id 42 is the last default. After it is saved, the count checked at startup is 42 on a
        // store that began empty.
        PointCategory pc42 = new PointCategory();
        pc42.setCreateTime(DateUtil.getIntSecondsNow());
        pc42.setParentId(Long.valueOf(0));
        pc42.setId(Long.valueOf(42));
        pc42.setPoint(1000);
        pc42.setDayLimit(0);
        pc42.setTotalLimit(0);
        pc42.setCategoryCaption("进行实盘大赛交易");
        pc42.setNote("参加实盘大赛（对外屏蔽）");
        pointCategoryDao.save(pc42);
    }
}
