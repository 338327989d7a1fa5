/*
 * Stand-in for the app's backend and storage, which can't be reached here: the records the
 * backend replacement keeps in memory (users, orgs, rose gift options, media, comments, bills) and
 * the shape of its seed file, seed.json. Field names follow the JSON keys of the seed file; tests
 * read these objects through BackendServer's read-only view.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Model {

	private Model() {
	}

	/** Role ids as the app uses them. */
	public static final int ROLE_ANCHOR = 2;
	public static final int ROLE_MEMBER = 3;

	/**
	 * Deal types of a bill, as MyBillAdapter tells them apart (red amounts are income, green ones
	 * spending).
	 */
	public static final int DEAL_UNLOCK_PAY = 1;
	public static final int DEAL_BUY = 2;
	public static final int DEAL_GOLD_RECEIVED = 3;
	public static final int DEAL_WITHDRAW = 4;
	public static final int DEAL_ROSE_SENT = 5;
	public static final int DEAL_UNLOCK_INCOME = 6;
	public static final int DEAL_GOLD_SENT = 7;
	public static final int DEAL_ROSE_RECEIVED = 8;

	public static class User {
		public long userAccount;
		/** The sign-in service's id of this user; login finds the user by it. */
		public String openid;
		public int roleId = ROLE_MEMBER;
		public String userName = "";
		public String userGender = "";
		/** Storage key of the avatar. */
		public String userImage = "";
		public List<Integer> orgIds = new ArrayList<Integer>();
		/** The sign shown on the profile. */
		public String remark = "";
		public long gold;
		public long rose;
		public int dukeId = -1;
		/** Gold spent in total and in the current month (roses, gifts, unlocks). */
		public long consume;
		public long monthConsume;
		/** Price of a locked photo / video of this user. */
		public long picturePrice;
		public long videoPrice;
		public String alipayAccount = "";
		public String alipayAccountName = "";
	}

	/** One user following another; rose and gold count what the follower gave. */
	public static class Favorite {
		public long from;
		public long to;
		public long rose;
		public long gold;
		/** False after an unfollow; what was given is kept for a later follow. */
		public boolean active = true;
	}

	public static class Org {
		public int organizationId;
		public String organizationFullName;
	}

	public static class RoseOption {
		public long count;
		public long gold;
	}

	public static class Media {
		public long id;
		/** "picture" or "video". */
		public String type;
		public long owner;
		public String title = "";
		public String dscr = "";
		/** Storage key of the photo or the video file. */
		public String url = "";
		/** Storage key of a video's first frame; empty for photos. */
		public String cover = "";
		/** Free media is open to everyone; other media costs the owner's price once. */
		public boolean free;
		/** 1 public, -1 deleted, anything else kept private (the upload's "policy"). */
		public int status = 1;
		public int perfit;
		public int bad;
		public int visit;
		public String createDate = "";
		public Set<Long> unlockedBy = new HashSet<Long>();
		/** Each user's vote: 1 heart, 2 broken heart. */
		public Map<Long, Integer> votes = new HashMap<Long, Integer>();

		public boolean isVideo() {
			return "video".equals(type);
		}
	}

	public static class Comment {
		public long commentId;
		public long mediaId;
		public long userAccount;
		public String commentDesc = "";
		public int commentLevel = 1;
		/** The comment and author replied to; 0 for a plain comment. */
		public long replyCommentId;
		public long replyWho;
		public String commentDate = "";
	}

	public static class Bill {
		public long userAccount;
		public int dealType;
		public long gold;
		public long rose;
		public String dscr = "";
		public String createDate = "";
	}

	/** The seed file's top level. */
	public static class Seed {
		/** Yuan per gold, as /vip/rule/gold2cnyunit answers it. */
		public String rate = "0.1";
		/** Codes that turn a member into an anchor (vip/modifycard inviteNo). */
		public List<String> inviteCodes = new ArrayList<String>();
		public List<Org> orgs = new ArrayList<Org>();
		public List<RoseOption> roses = new ArrayList<RoseOption>();
		public List<User> users = new ArrayList<User>();
		public List<Favorite> favorites = new ArrayList<Favorite>();
		public List<Media> media = new ArrayList<Media>();
		public List<Comment> comments = new ArrayList<Comment>();
		public List<Bill> bills = new ArrayList<Bill>();
	}
}
